/*
 * Serializable base for the model beans, fixing one serialVersionUID.
 */
package com.cyvadex.jinai.model;

import java.io.Serializable;

public abstract class BaseModel implements Serializable{

	private static final long serialVersionUID = 2085645529977627985L;

}
