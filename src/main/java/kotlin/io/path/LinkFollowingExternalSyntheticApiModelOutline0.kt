/*
 * Groups static helpers that forward to one platform or library call each: TextInputLayout
 * autofill structure hooks, building a NotificationChannelGroup or FileSystemException, a
 * ClassValue lookup, and converting a JavaFile to a Path. Arguments pass through unchanged, so
 * null and failure behavior is the wrapped call's own.
 */
package kotlin.io.path

import android.app.NotificationChannelGroup
import android.view.ViewStructure

import com.google.android.material.textfield.TextInputLayout

import expo.modules.filesystem.unifiedfile.JavaFile

import java.nio.file.FileSystemException
import java.nio.file.Path

object LinkFollowingExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun m(textInputLayout: TextInputLayout, viewStructure: ViewStructure, flags: Int) {
        textInputLayout.onProvideAutofillStructure(viewStructure, flags)
    }

    @JvmStatic
    fun `m$1`(textInputLayout: TextInputLayout, viewStructure: ViewStructure, flags: Int) {
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, flags)
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    @JvmStatic
    fun m() {
    }

    @JvmStatic
    fun m(id: String, name: CharSequence): NotificationChannelGroup {
        return NotificationChannelGroup(id, name)
    }

    @JvmStatic
    fun m(file: String): FileSystemException {
        return FileSystemException(file)
    }

    // Receives the anonymous ClassValue that ClassValueCache creates for its classValue property.
    @JvmStatic
    fun m(classValue: ClassValue<*>, cls: Class<*>): Any? {
        // ClassValue.get computes the value for cls on its first request and returns the cached
        // value after that.
        return classValue.get(cls)
    }

    @JvmStatic
    fun m(javaFile: JavaFile): Path {
        return javaFile.toPath()
    }
}
