package com.dornemex.iberia.spring.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the movements request: the movements under "response".
 */
public class MovementList {

	private MovementResponse response;

	public MovementResponse getResponse() {
		return response;
	}

	public static class MovementResponse {

		/**
		 * Starts empty, so a response that never sets it gives an empty list, not null.
		 */
		private List<Movement> movements = new ArrayList<Movement>();

		public List<Movement> getMovements() {
			return movements;
		}
	}
}
