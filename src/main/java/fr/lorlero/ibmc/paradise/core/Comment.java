package fr.lorlero.ibmc.paradise.core;

import java.io.Serializable;
import java.util.Date;

/**
 *  Class to manage comment creation and addition for molecules, anntations or features
 */

public class Comment implements Serializable{

	/***** ATTRIBURES ************************************************************************************/
	
	/**
	 * The string storing the comment content 
	 */
	
	private String comment;
	
	/**
	 * The date of the original creation of the comment
	 */
	
	private Date creationDate;
	
	/**
	 * The date of the last update of the comment
	 */
	
	private Date updateDate;
	
	/***** CONSTRUCTOR METHOD ************************************************************************************/
	/** Constructor for a comment
	 * 
	 * @param comment -> Comment#getComment()
	 */
	
	public Comment(String comment){
		// One Date object is used for both fields, so the creation and update times are identical
		// when a comment is new.
		Date d = new Date();
		this.creationDate = d;
		this.updateDate = d;
		this.comment = comment;
	}
	
	/***** PUBLIC METHODS ****************************************************************************************/
	/** Set the comment string
	 * @param comment -> Comment#getComment()
	 */
	
	public void setComment(String comment){
		// Trimmed here but not in the constructor. A null argument throws NullPointerException.
		// The update date is refreshed even when the text is unchanged.
		this.comment = comment.trim();
		updateDate = new Date();
	}
	
	/** get the creation date
	 * @return -> Comment#getCreationDate()
	 */
	
	public Date getCreationDate(){
		return creationDate;
	}
	
	/** Get the update date
	 * @return -> Comment#getUpdateDate()
	 */
	
	public Date getUpdateDate(){
		return updateDate;
	}
	
	/** Get the comment string
	 * @return -> Comment#getComment()
	 */
	
	public String getComment(){
		return comment;
	}

}
