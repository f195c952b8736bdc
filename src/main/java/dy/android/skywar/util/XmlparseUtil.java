/*
 * Reads an XML asset through the activity held by the cocos2d director. Each Object element
 * becomes a map from the tag name of each child element to that child's text. The maps are
 * returned in document order. Parse or IO errors are logged, and the maps finished before the
 * error are still returned.
 */
package dy.android.skywar.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.nodes.CCDirector;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XmlparseUtil
 * 
 */
public class XmlparseUtil
{
    private final static String TAG = XmlparseUtil.class.getName();
    
    public static List<Map<String, String>> parseXmlToMap(String xmlPath)
    {
        List<Map<String, String>> resultList = new ArrayList<>();

        // This needs the director to already hold an activity. try-with-resources closes the
        // stream on every path.
        try (InputStream in = CCDirector.sharedDirector().getActivity().getResources().getAssets().open(xmlPath))
        {
            // 得到pull解析器工厂
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // 得到XML文档的解释器
            XmlPullParser parser = factory.newPullParser();
            // 设置要解析的xml数据
            parser.setInput(in, "UTF-8");
            // 开始解析XML数据
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT)
            {
                if (event == XmlPullParser.START_TAG)
                {
                    // 获取解析器当前指向的元素的名称
                    String name = parser.getName();
                    // The match is case-sensitive, and elements outside an Object are skipped.
                    if (name.equals("Object"))
                    {
                        Map<String, String> map = new HashMap<String, String>();

                        // Collect child elements until the closing Object tag
                        while (true)
                        {
                            // The inner loop advances the parser on its own, and after the break
                            // the outer next() moves past the closing Object tag.
                            event = parser.next();
                            if (event == XmlPullParser.START_TAG)
                            {
                                // nextText() needs a child element that holds only text, and a
                                // repeated tag name overwrites the earlier value. For example,
                                // <Object><x>40</x><x>50</x></Object> gives {x=50}.
                                map.put(parser.getName(), parser.nextText());
                                continue;
                            }

                            if (event == XmlPullParser.END_TAG
                                    && parser.getName().equals("Object"))
                            {
                                resultList.add(map);
                                break;
                            }
                        }
                    }
                }
                event = parser.next();
            }

        }
        catch (XmlPullParserException e)
        {
            // A map that was still being filled when the error happened is not added.
            Log.e(TAG, "parseXmlToMap error.", e);
        }
        catch (IOException e)
        {
            Log.e(TAG, "parseXmlToMap IOException.", e);
        }

        // If the asset cannot be opened, this list is empty.
        return resultList;
    }
}
