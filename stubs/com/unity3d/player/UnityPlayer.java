/*
 * Stands in for the Unity engine's player (com.unity3d.player.UnityPlayer). UnitySendMessage
 * hands a message to a game object's method; with no engine here, the host prints each message
 * and keeps it, in order, for whoever plays the game's part.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    private static final List<String> received = new ArrayList<>();

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        System.out.println("Unity <- " + line);
        received.add(line);
    }

    /**
     * What the game received so far, as "object.method(message)".
     */
    public static synchronized List<String> received() {
        return new ArrayList<>(received);
    }
}
