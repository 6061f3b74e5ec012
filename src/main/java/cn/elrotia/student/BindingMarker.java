/*
 * Empty class that only carries the BindingBuildInfo data binding annotation.
 */
package cn.elrotia.student;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class BindingMarker {
}
