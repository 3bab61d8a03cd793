/*
 * Holds one listed app's id, name, package, logo and description as given to the constructor. The
 * grid reads back only the name and logo, and nothing here changes the values.
 */
package com.jalvitia.bhajanaudioo.Model;

/**
 * One of the other apps that the update server lists under "moreapp".
 */
public class ModelMoreApp {

    private String id;
    private String name;
    private String package_name;
    private String logo;
    private String description;

    public ModelMoreApp(String id, String name, String package_name, String logo, String description) {
        this.id = id;
        this.name = name;
        this.package_name = package_name;
        this.logo = logo;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
