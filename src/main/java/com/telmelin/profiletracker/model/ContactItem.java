/*
 * Plain data holder for one contact row: a name, an image path and an image File. Each is set and
 * read on its own with no checks, and any field never set stays null.
 */
package com.telmelin.profiletracker.model;

import java.io.File;

public class ContactItem {

    private String name;
    private String imagePath;
    private File imageFile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
