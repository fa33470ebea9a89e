/*
 * Response handler built for the entity class it is given. Each outcome goes to
 * ContentManager.result: a success as code 0 with the entity, and any failure as code 1 with null.
 * setCallBack must be called before a response arrives.
 */
package com.dornemex.iberia.spring.listeners;

import android.support.v4.app.FragmentManager;

import com.daltator.iberia.asyncconnection.GSonHttpResponseHandlerV3;
import com.dornemex.iberia.spring.managers.ContentManager;

public class NetworkAppListener extends GSonHttpResponseHandlerV3{
	
	private ContentManager contentManager;

	public NetworkAppListener(Class<?> entityClass, FragmentManager fm) {
		super(entityClass, fm);
	}

	public void setCallBack(ContentManager contentManager){
		this.contentManager = contentManager;
	}
	
	@Override
	public void onSuccess(Object entity) {
		contentManager.result(entity, 0);			
	}

	@Override
	public void onFailure(int statusCode, int errorCode, boolean goHome) {
		contentManager.result(null, 1);	
	}
}
