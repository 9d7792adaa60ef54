/*
 * Supplies the English-or-not setting that LanguageHelper queries on each check.
 */
package app.language;

/**
 * 提供是否使用英语的设置
 */
public interface UseEnglishProvider {
    boolean useEnglish();
}
