package fr.lorlero.ibmc.paradise.core;

import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class is used to store in a molecule some informations on its source :<br />
 * - The source id<br />
 * - The source type (tool, local file,...)<br />
 * - The source name (local machine, database...)
 */
public class Source implements Serializable {

    /**
     * The source name.
     *
     * @see #getName()
     * @see #setName(String)
     */
    private String name = null;

    /**
     * The source type.
     *
     * @see #getType()
     * @see #setType(String)
     */
    private String type = null;

    /**
     * The source id.
     *
     * @see #getId()
     * @see #setId(String)
     */
    private String id = null;

    /**
     * Constructs an undefined source.
     */
    public Source() {
        // All three fields hold the placeholder "Undefined". toString treats this type like a
        // computed source.
        this("Undefined", "Undefined", "Undefined");
    }

    /**
     * Constructs a source.
     *
     * @param id   The source's id.
     * @param name The source's name.
     * @param type The source's type.
     */
    public Source(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    /**
     * Returns the source's id.
     *
     * @return The id.
     */
    public String getId() {
        return this.id;
    }

    /**
     * Returns the source's name.
     *
     * @return The name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the source's type.
     *
     * @return The type.
     */
    public String getType() {
        return this.type;
    }

    /**
     * Sets the source's id.
     *
     * @param id The id.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets the source's name.
     *
     * @param name The name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the source's type.
     *
     * @param type The type.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * This method constructs a source corresponding to a local file.
     *
     * @param f The file.
     * @return The source.
     */
    public static Source getFileAsSource(File f) {
        try {
            // For local sources the name field holds the host machine name, not the file name; the
            // file name goes in id.
            return new Source(f.getName(), InetAddress.getLocalHost().getHostName(), "local file");
        } catch (UnknownHostException e) {
            // A failed host lookup does not stop source creation; "Unknown Machine" is used as the
            // name instead.
            return new Source(f.getName(), "Unknown Machine", "local file");
        }
    }

    /**
     * This method constructs a source corresponding to an entry of a database.
     *
     * @param databaseName The source database name.
     * @param entryID      The source entry id.
     * @return The source.
     */
    public static Source getDatabaseEntryAsSource(String databaseName, String entryID) {
        // The argument order is swapped on purpose: the entry id is stored as id and the database
        // name as name.
        return new Source(entryID, databaseName, "database");
    }

    /**
     * This method constructs a source corresponding to a molecule built with a graphical tool.
     *
     * @param toolName The name of the tool.
     * @return The source.
     */
    public static Source getGraphicalToolAsSource(String toolName) {
        try {
            // Same pattern as file sources: the tool name goes in id and the local host name in
            // name.
            return new Source(toolName, InetAddress.getLocalHost().getHostName(), "graphical tool");
        } catch (UnknownHostException e) {
            return new Source(toolName, "Unknown Machine", "graphical tool");
        }
    }

    /**
     * This method constructs a source corresponding to a computed molecule.
     *
     * @param analysisName The name of the analysis tool.
     * @return The source.
     */
    public static Source getAnalysisAsSource(String analysisName) {
        try {
            return new Source(analysisName, InetAddress.getLocalHost().getHostName(), "tool");
        } catch (UnknownHostException e) {
            return new Source(analysisName, "Unknown Machine", "tool");
        }
    }

    /**
     * Returns a string representing this source.
     */
    public String toString() {
        // Only the three known type strings get their own wording. "tool", "Undefined" and any
        // other type fall through to the final "computed from" branch.
        if ("local file".equals(this.type)) return "from " + this.id;
        else if ("database".equals(this.type)) return "from entry " + this.id + " in " + this.name + " database";
        else if ("graphical tool".equals(this.type)) return "constructed with " + this.id;
        else return "computed from " + this.id;
    }

    /**
     * Compares two Source based on their id, type and name.
     */
    public boolean equals(Object o) {
        // isInstance is false for null, so equals(null) returns false. The comparison also accepts
        // subclasses of Source.
        if (!Source.class.isInstance(o)) return false;
        Source source = (Source) o;
        return source.type.equals(this.type) && source.id.equals(this.id) && source.name.equals(this.name);
    }

}
