/*
 * Carries one Boolean, enabled, which ContextHelper receives alongside a Context.
 */
package app.renlera.sdk.build

class DebugFlag(val enabled: Boolean)
