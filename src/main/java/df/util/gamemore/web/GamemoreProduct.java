/*
 * Shows the more-games product list in a WebView that fills the screen. The phone and product
 * identifiers from the starting intent are passed to the page as query parameters.
 */
package df.util.gamemore.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.File;

/**
 * 更多游戏：在 WebView 中显示统计服务器为本产品给出的产品列表（extras: imsi, imei, product_packet_name）
 */
public class GamemoreProduct extends Activity {

	private static final String PATTERN_PRODUCT_LIST = "product_list";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The builder URL-encodes each value, so values containing spaces or symbols arrive
		// intact.
		String url = Uri.parse("https://gamemore.example" + File.separator + PATTERN_PRODUCT_LIST).buildUpon()
				.appendQueryParameter("imsi", intent.getStringExtra("imsi"))
				.appendQueryParameter("imei", intent.getStringExtra("imei"))
				.appendQueryParameter("product_packet_name", intent.getStringExtra("product_packet_name"))
				.build().toString();
		// The WebView is created in code and is the whole content view, so no layout file is
		// needed.
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(url);
	}
}
