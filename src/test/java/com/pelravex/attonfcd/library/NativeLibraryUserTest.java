/*
 * Checks that extracting a nonexistent native library through an anonymous NativeLibraryUser
 * subclass throws IOException.
 */
package com.pelravex.attonfcd.library;

import java.io.IOException;

import org.junit.Test;

public class NativeLibraryUserTest
{
  @Test(expected = IOException.class)
  public void missingLibraryIsAnIOException() throws IOException
  {
    new NativeLibraryUser("nosuchlibrary") { }.extractLibrary(true, false);
  }
}
