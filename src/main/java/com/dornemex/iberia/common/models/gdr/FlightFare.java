/*
 * Groups one fare's name with its list of FareCondition entries and its list of SegmentFare legs.
 * Both lists start as null and are stored and returned by reference, with no copying or checks.
 */
package com.dornemex.iberia.common.models.gdr;

import java.util.List;

public class FlightFare {

	private List<FareCondition> fareConditions;

	private List<SegmentFare> segments;

	private String fareName;

	public List<FareCondition> getFareConditions() {
		return fareConditions;
	}

	public void setFareConditions(List<FareCondition> fareConditions) {
		this.fareConditions = fareConditions;
	}

	public List<SegmentFare> getSegments() {
		return segments;
	}

	public void setSegments(List<SegmentFare> segments) {
		this.segments = segments;
	}

	public String getFareName() {
		return fareName;
	}

	public void setFareName(String fareName) {
		this.fareName = fareName;
	}

}
