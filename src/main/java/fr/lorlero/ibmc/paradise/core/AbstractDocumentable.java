/*
 * Keeps comments in a list that subclasses reach directly, while outsiders add or remove one at a
 * time and read only a copy.
 */
package fr.lorlero.ibmc.paradise.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the comments of a documentable object.
 */
public abstract class AbstractDocumentable implements Documentable {

	protected List<Comment> comments = new ArrayList<Comment>();

	public void addComment(Comment comment) {
		comments.add(comment);
	}

	public void removeComment(Comment comment) {
		comments.remove(comment);
	}

	public List<Comment> getComments() {
		return new ArrayList<Comment>(comments);
	}
}
