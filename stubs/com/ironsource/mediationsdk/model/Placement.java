/*
 * Stand-in for the ironSource mediation SDK (not served here): called members only. After init
 * with an app key the rewarded video becomes available, and loadInterstitial readies an
 * interstitial, both on the main looper; a show fires opened -> (rewarded) -> closed.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String name;

    public Placement(String name) {
        this.name = name;
    }

    public String getPlacementName() {
        return name;
    }
}
