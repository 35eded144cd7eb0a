/*
 * Maps the running JVM's "java.version" property onto one of the small integer codes declared
 * below.
 */
package com.pelravex.platform;

/**
 * JavaPlatform.
 */

public class JavaPlatform
{
	/**
	 * Each code equals the digit after "1." in the version string, so codes compare numerically,
	 * e.g. 1.4 gives 4, below 6.
	 */
	public static final int JAVA_VERSION_1_0 = 0;
	public static final int JAVA_VERSION_1_1 = 1;
	public static final int JAVA_VERSION_1_2 = 2;
	public static final int JAVA_VERSION_1_3 = 3;
	public static final int JAVA_VERSION_1_4 = 4;
	public static final int JAVA_VERSION_1_5 = 5;
	public static final int JAVA_VERSION_1_6 = 6;
    
	// Prevent instantiation of this class since it has static methods only.
	private JavaPlatform()
	{
	}
	
    /**
     * Tests prefixes from "1.0" up to "1.5" and returns the first match; any other string, such as
     * "1.8.0_202" or "17.0.1", falls through to the 1.6 code.
     */
    public static int getMajorJavaVersion()
    { 
    	String version = System.getProperty("java.version");
    	if (version.startsWith("1.0"))
    	{
    		return JAVA_VERSION_1_0;
    	}
    	if (version.startsWith("1.1"))
    	{
    		return JAVA_VERSION_1_1;
    	}
    	if (version.startsWith("1.2"))
    	{
    		return JAVA_VERSION_1_2;
    	}
    	if (version.startsWith("1.3"))
    	{
    		return JAVA_VERSION_1_3;
    	}
    	if (version.startsWith("1.4"))
    	{
    		return JAVA_VERSION_1_4;
    	}
    	if (version.startsWith("1.5"))
    	{
    		return JAVA_VERSION_1_5;
    	}
    	
    	return JAVA_VERSION_1_6;
    }

    public static int getMinorJavaVersion()
    {
    	throw new UnsupportedOperationException("Not implemented yet.");
    }
}
