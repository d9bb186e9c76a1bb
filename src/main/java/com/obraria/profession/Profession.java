/*
 * Five selectable professions, each keyed by a lowercase id that byId matches case-insensitively,
 * returning null when nothing matches.
 */
package com.obraria.profession;

public enum Profession {
    SURVIVOR("survivor"), OUTLAW("outlaw"), GUARD("guard"), MERCHANT("merchant"), SABOTEUR("saboteur");
    public final String id;
    Profession(String id){this.id=id;}
    public static Profession byId(String id){for(Profession p:values()) if(p.id.equalsIgnoreCase(id)) return p; return null;}
}
