/*
 * Checked exception that carries only a message, used to report a failed validation to callers.
 */
package com.tridium.platcrypto.util;

public class ValidationException extends Exception
{
////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////
  
  public ValidationException(String message)
  {
    super(message);
  }

  private static final long serialVersionUID = -4531074768241263091L;
}
