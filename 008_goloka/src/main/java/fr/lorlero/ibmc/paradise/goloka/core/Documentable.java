package fr.lorlero.ibmc.paradise.goloka.core;

import java.io.Serializable;
import java.util.List;

/**
 * A {@link Documentable} can have comments attached.
 *
 */
public interface Documentable extends Serializable {

    /**
     * Add a comment to the document.
     *
     * @param comment A comment.
     */
    public void addComment(Comment comment);

    /**
     * Remove a comment from the document.
     *
     * @param comment A comment.
     */
    public void removeComment(Comment comment);

    /**
     * Get all the comments that are associated with this document.
     *
     * @return A list containing all the comments, or an empty list.
     */
    public List<Comment> getComments();

}
