package com.ralvafen.pub.uic.integration.api;

import com.ralvafen.pub.uic.engine.ObjPage;
import com.ralvafen.pub.uic.metadata.model.Button;

import javax.faces.event.ActionEvent;

/**
 * This interface is used to monitor the life circle of save, delete and edit operation
 */
public interface ActionHandlerListener {
	
	/**
	 * Listener callbacks come in before and after pairs around save or update, delete and edit.
	 * Each gets the triggering event, the current page and the button pressed.
	 */
	public void beforeSaveUpdate(ActionEvent actionEvent, ObjPage page, Button bt);
	
	public void afterSaveUpdate(ActionEvent actionEvent, ObjPage page, Button bt);
	
	public void beforeDelete(ActionEvent actionEvent, ObjPage page, Button bt);
	
	public void afterDelete(ActionEvent actionEvent, ObjPage page, Button bt);
	
	public void beforeEdit(ActionEvent actionEvent, ObjPage page, Button bt);
	
	public void afterEdit(ActionEvent actionEvent, ObjPage page, Button bt);

}
