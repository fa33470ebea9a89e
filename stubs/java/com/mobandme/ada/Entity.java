// Stand-in for the ADA Framework (com.mobandme.ada): base of the stored classes. ID is the row's
// integer primary key; the status tells ObjectSet.save what to do with the entity.
package com.mobandme.ada;

public abstract class Entity {

	public static final int STATUS_NOTHING = 0;
	public static final int STATUS_NEW = 1;
	public static final int STATUS_UPDATED = 2;
	public static final int STATUS_DELETED = 3;

	Long ID;
	private int status = STATUS_NEW;

	public Long getID() {
		return ID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
