/*
 * Concrete style that keeps every ThemeStyle default unchanged.
 */
package app.theme;

class DefaultThemeStyle extends ThemeStyle {
}
