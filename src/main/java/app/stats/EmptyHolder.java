/*
 * Empty type, used as the parameter type of AnalyticsImpl's package-private constructor.
 */
package app.stats;

class EmptyHolder {
}
