package df.util.gamemore.entity;

/**
 * 统计实体的公共基类，HttpWorkQueue 队列和各 Dao 都以它为参数
 */
public abstract class Entity {
}
