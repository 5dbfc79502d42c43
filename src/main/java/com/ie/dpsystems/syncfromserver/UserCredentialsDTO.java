/*
 * Builds a credentials object from the current user details, copying the user id into UserName and
 * the user type into UserType.
 */
package com.ie.dpsystems.syncfromserver;

import com.ie.dpsystems.abmserviceforms.UserDetails;

public  class UserCredentialsDTO {

	  public String UserName;
	  public int UserType;
	  
	  public static UserCredentialsDTO GetCredentials()
	  {
		  UserDetails userDetails = UserDetails.GetUserDetails();
		  UserCredentialsDTO u = new UserCredentialsDTO();
		  u.UserName = userDetails.UserId;
		  u.UserType = userDetails.Type;
		  return u;
	  }

}
