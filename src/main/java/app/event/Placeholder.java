package app.event;

/**
 * 占位实体
 */
public class Placeholder {
}
