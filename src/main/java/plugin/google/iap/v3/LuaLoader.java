/*
 * Makes the billing plugin's loader available under the v3 package, with unchanged behavior.
 */
package plugin.google.iap.v3;

/**
 * Adds no members, so all behavior comes from the billing superclass.
 */
public class LuaLoader extends plugin.google.iap.billing.LuaLoader
{
}
