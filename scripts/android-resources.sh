#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpack the AARs that maven-dependency-plugin copied to target/aar
# (their classes.jar goes into target/classes, so it is on the compile and test class paths), run Debian's aapt over
# the app's res and each AAR's res (R.java for the app, cn.elrotia.common and every library package, and
# target/resources.ap_), and point Robolectric at them through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=$(realpath -m --relative-to=. "${1:-target}")
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res_args=(-S src/main/res)
packages=cn.elrotia.common
for aar in $t/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes -x 'META-INF/*' 2>/dev/null || true
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$packages" -J $t/generated-sources/r -F $t/resources.ap_ 2>&1 | grep -v 'iCCP' || true
[ -f $t/resources.ap_ ] || { echo "aapt failed" >&2; exit 1; }
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(realpath $t)/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=cn.elrotia.student
PROPS
