package com.ie.dpsystems.dockets;

/**
 * Static single-slot cache: each kind of data is kept for one key only, and a getter returns it
 * only when the key matches the last one set.
 */
public class GlobalBank 
{
	private static int ActionID = -1;
	private static int ActionIDsTypeID = -1;
	
	private static int GroupID = -1;
	private static InputBox.SqlRecordDTO [] Group = null;
	
	private static int TypeID = -1;
	private static InputBox.SqlRecordDTO [] Field = null;
	
	private static String CalHHxMM = "";
	private static String CalYYYYxMMxDD = "";
	private static int CalTypeID = -1;
	private static String CalTypeName = "";
	
	public GlobalBank()
	{
		
	}
	
	/**
	 * This resets store.
	 */
	public static void Reset()
	{
		// Leaves the new-call values untouched; they survive a reset.
		GroupID = -1;
		Group = null;
		
		TypeID = -1;
		Field = null;
		
		ActionID = -1;
		ActionIDsTypeID = -1;
	}
	
	/**
	 * Use this to get TypeID for an ActionID
	 * @param ActionID2Use Action ID to reference
	 * @return Null or TypeID
	 */
	public static Integer GetTypeID(int ActionID2Use)
	{
		// Returns null for any ActionID other than the last one saved, including before any save,
		// since the slot starts at -1.
		if (ActionID2Use != ActionID)
			return null;
		
		return ActionIDsTypeID;
	}
	
	/**
	 * Use this to save TypeID for an ActionID
	 * @param ActionID2Use Action ID to reference
	 * @param TypeID2Save TypeID for this ActionID
	 */
	public static void SetTypeID(int ActionID2Use, int TypeID2Save)
	{
		ActionID = ActionID2Use;
		ActionIDsTypeID = TypeID2Save;
	}
	
	public static int GetNewCallTypeID() 
	{
		return CalTypeID;
	}
	
	public static void SetNewCallTypeID(int TypeID) 
	{
		CalTypeID = TypeID;
	}
	
	public static String GetNewCallTypeName() 
	{
		return CalTypeName;
	}
	
	public static void SetNewCallTypeName(String TypeName) 
	{
		CalTypeName = TypeName;
	}
	
	public static String GetNewCallYYYYxMMxDD()
	{
		return CalYYYYxMMxDD;
	}
	
	public static void SetNewCallYYYYxMMxDD(String YYYYxMMxDD)
	{
		CalYYYYxMMxDD = YYYYxMMxDD;
	}
	
	public static String GetNewCallHHxMM()
	{
		return CalHHxMM;
	}
	
	public static void SetNewCallHHxMM(String HHxMM)
	{
		CalHHxMM = HHxMM;
	}
		
	/**
	 * Use this to get group data
	 * @param GroupIDtoUse Group ID
	 * @return Null or Group data
	 */
	public static InputBox.SqlRecordDTO [] GetGroupData(int GroupIDtoUse)
	{
		if (GroupID != GroupIDtoUse)
			return null;
		
		return Group;
	}
	
	/**
	 * Use this to save group data
	 * @param GroupIDtoUse Group ID
	 * @param GroupData2Save Data to save
	 */
	public static void SetGroupData(int GroupIDtoUse, InputBox.SqlRecordDTO [] GroupData2Save)
	{
		GroupID = GroupIDtoUse;
		Group = GroupData2Save;
	}
	
	/**
	 * Returns the last saved ActionID boxed, or -1 if none has been saved since start or Reset.
	 */
	public static Object LastTimeDataBankAccessed()
	{
		return ActionID;
	}
	
	/**
	 * Use this to get field data for input boxes
	 * @param TypeIDtoUse Type ID
	 * @return Null or field data
	 */
	public static InputBox.SqlRecordDTO [] GetFieldData(int TypeIDtoUse)
	{
		if (TypeID != TypeIDtoUse)
			return null;
		
		return Field;
	}
	
	/**
	 * Use this to save field data for input boxes
	 * @param TypeIDtoUse Type ID
	 * @param FieldData2Save Data to save
	 */
	public static void SetFieldData(int TypeIDtoUse, InputBox.SqlRecordDTO [] FieldData2Save)
	{
		TypeID = TypeIDtoUse;
		Field = FieldData2Save;
	}
}
