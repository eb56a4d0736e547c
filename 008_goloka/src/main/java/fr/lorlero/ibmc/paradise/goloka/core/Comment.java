package fr.lorlero.ibmc.paradise.goloka.core;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment about a {@link Molecule} or a {@link ParadiseFeature}.
 *
 */
public class Comment implements Serializable {

    /**
     * The creation date.
     */
    private Date creationDate;

    /**
     * The update date.
     */
    private Date updateDate;

    /**
     * The comment's text
     */
    private String comment;

    /**
     * Constructor to create instances of this class.
     *
     * @param comment The text of the comment.
     */
    public Comment(String comment) {
        // One Date object serves both fields, so a new comment's creation and update dates are
        // equal.
        Date d = new Date();
        this.creationDate = d;
        this.updateDate = d;
        this.comment = comment;
    }

    /**
     * Change the comment.
     *
     * @param comment The new text for this comment.
     */
    public void setComment(String comment) {
        // Unlike the constructor, this trims the text. A null text throws before the update date
        // changes.
        this.comment = comment.trim();
        this.updateDate = new Date();
    }

    /**
     * Get the date at which the comment was created.
     *
     * @return the creation date.
     */
    public Date getCreationDate() {
        return this.creationDate;
    }

    /**
     * Get the date at which the comment was last updated.
     *
     * @return the last update date.
     */
    public Date getUpdateDate() {
        return this.updateDate;
    }

    /**
     * Get the comment's text.
     *
     * @return the comment text.
     */
    public String getComment() {
        return this.comment;
    }
}
