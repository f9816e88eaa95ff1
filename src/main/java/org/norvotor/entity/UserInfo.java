/*
 * Holds two private String fields, User_pass and User_Name, each starting as null.
 */
package org.norvotor.entity;

public class UserInfo
{
  private String	User_pass	= null;

  private String	User_Name	=	null;
  
}
