// Stand-in for expo-file-system's JavaFile, a java.io.File of the host's (Expo is not rebuilt).
package expo.modules.filesystem.unifiedfile

import java.io.File

class JavaFile(pathname: String) : File(pathname)
