/*
 * Holds one Base64-encoded constant for other code to decode. The class has no logic, so changing
 * its content means re-encoding the whole string.
 */
package com.seldania.sdk.res;

/**
 * The plugin list PluginManager loads (Base64 of a plugins XML): App, CookiePlugin, HttpPlugin.
 */
public class Xml {

    public static final String plugins = "PHBsdWdpbnM+CiAgICA8cGx1Z2luIG5hbWU9IkFwcCIgdmFsdWU9ImNvbS5zZWxkYW5pYS5zZGsucGhvbmVnYXAuQXBwIi8+CiAgICA8cGx1Z2luIG5hbWU9IkNvb2tpZVBsdWdpbiIgdmFsdWU9ImNvbS5zZWxkYW5pYS5zZGsucGhvbmVnYXAuQ29va2llUGx1Z2luIi8+CiAgICA8cGx1Z2luIG5hbWU9Ikh0dHBQbHVnaW4iIHZhbHVlPSJjb20uc2VsZGFuaWEuc2RrLnBob25lZ2FwLkh0dHBQbHVnaW4iLz4KPC9wbHVnaW5zPgo=";
}
