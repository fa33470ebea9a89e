package com.daltator.iberia.asyncconnection;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Reads a JSON body into the entity class the handlers were given.
 */
public class GSonParser {

	/**
	 * Returns null for an empty body; a body that is not JSON of that class throws
	 * JsonSyntaxException.
	 */
	public static <T> T getJsonFromContent(String content, Class<T> cls) throws JsonSyntaxException {
		// Gson fills fields by name, so entity field names must match the JSON keys.
		return new Gson().fromJson(content, cls);
	}

}
