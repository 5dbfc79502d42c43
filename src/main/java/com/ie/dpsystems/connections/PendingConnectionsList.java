/*
 * Request body for the sync call: Lines holds every pending Connections row, and is an empty array
 * rather than null when nothing is pending.
 */
package com.ie.dpsystems.connections;

public class PendingConnectionsList
{
	public PendingConnectionLine[] Lines;

	public static PendingConnectionsList GetPendingList()
	{
		PendingConnectionsList pendingList = new PendingConnectionsList();
		pendingList.Lines = PendingConnectionLine.GetPendingLines();

		return pendingList;
	}
}
