/*
 * Stand-in for the Haxe NME engine's HaxeObject (the host engine, not rebuilt here): the handle
 * through which Java calls a function of the Haxe game. The engine routes call() into Haxe; this
 * stand-in has no game behind it, so a host subclasses it to receive the calls.
 */
package org.haxe.nme;

public class HaxeObject {
    /**
     * Always returns null and runs no Haxe code, unlike NME's HaxeObject, which passes the call on
     * to the Haxe object and returns its result.
     */
    public Object call(String function, Object[] args) {
        return null;
    }
}
