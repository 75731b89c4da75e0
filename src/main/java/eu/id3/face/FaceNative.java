package eu.id3.face;

/**
 * @internal
 * Helper class to set the id3 Face library location.
 *
 * The id3 Face library (dll/so) and its dependencies should be either in the path or at the location specified
 * using setPath().
 */
public class FaceNative {
	
	/**
	 * libPath is joined directly to the name, so it must end with a separator: "/opt/lib/" gives
	 * "/opt/lib/id3Face.so".
	 */
	private static void loadLib(String lib)
	{
		if (libPath == null)
		{
			System.loadLibrary(lib);
		}
		else if (windows)
		{
			System.load(libPath + lib + ".dll");
		}
		else
		{
			System.load(libPath + lib + ".so");
		}
	}

	/**
	 * Takes effect only if called before the first face class is initialized.
	 */
	public static void setPath(String path)
	{
		libPath = path;
	}
	
	public static String getPath()
	{
		return libPath;
	}
	
	public static void loadLibraries()
	{
		String osName = System.getProperty("os.name");
		windows = osName.contains("Windows");

        loadLib("id3Face");
	}
	
	private static String libPath;
	private static boolean windows;
}
