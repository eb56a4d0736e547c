package fr.lorlero.ibmc.paradise.core;

import java.io.Serializable;
import java.util.List;

/**
 *  Inerface to implement to become documentable by Comments
 */
public interface Documentable extends Serializable
{
	/** Add a Comment object to the objects already existing
	 * @param ld -> Documentable#addComment
	 */
	
	public void addComment(Comment ld);
	
	/** Remove a Comment object from the objects already existing
	 * @param ld -> Documentable#removeComment
	 */

	public void removeComment(Comment ld);
	
	/** Return the list of Comment objects attached to the object
	 * @return -> Documentable#getComments()
	 */
	
	public List<Comment> getComments();
}
