/*
 * Serializable record for one status package: name, total, path, an isNew flag and a category
 * name, all kept as strings, plus a public imagePath. It can be built empty and filled through
 * setters, built from just an image path, or built from a JSON object. When built from JSON, any
 * key that is missing or unreadable becomes "". The id is not taken from JSON, so getId returns
 * null unless setId is called. Being Serializable lets a list of these travel in a Bundle, which
 * is how the fragment receives them.
 */
package videostatus.dpstatus.republicday;

import java.io.Serializable;

import org.json.JSONObject;

class StatusItem implements Serializable {

    private String id;
    private String name;
    private String total;
    private String path;
    private String isNew;
    private String categoryName;

    /**
     * Set only by the one-argument constructor. Items built that way keep every other field null,
     * so getters such as getTotal return null for them.
     */
    public String imagePath;

    public StatusItem(){
        //empty
    }

    public StatusItem(String ImagePath){
        imagePath=ImagePath;
    }

    /**
     * Each key is read in its own try, so a missing or non-string "name" still lets "total",
     * "path" and the other keys load. Afterwards every field except id is non-null.
     */
    public StatusItem(JSONObject packageItem) {
        try {
            skipId(packageItem.getString("id"));
        } catch (Exception e) {
            skipId("");
        }

        try {
            setName(packageItem.getString("name"));
        } catch (Exception e) {
            setName("");
        }

        try {
            setTotal(packageItem.getString("total"));
        } catch (Exception e) {
            setTotal("");
        }

        try {
            setPath(packageItem.getString("path"));
        } catch (Exception e) {
            setPath("");
        }

        try {
            setIsNew(packageItem.getString("isnew"));
        } catch (Exception e) {
            setIsNew("");
        }

        try {
            setCategoryName(packageItem.getString("categoryname"));
        } catch (Exception e) {
            setCategoryName("");
        }

    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getTotal() {
        return total;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    // The id read from JSON is ignored
    public void skipId(String id) {
    }

    /**
     * The only way id gets a value, because the JSON constructor sends its id to skipId.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTotal(String total) {
        this.total = total;
    }

}
