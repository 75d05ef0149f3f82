#!/usr/bin/env bash
# Unpacks the AAR libraries, compiles the app's and the libraries' resources with aapt into R
# classes and resources.ap_, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aars $T/generated-sources/r $T/test-config
mkdir -p $T/aars $T/classes $T/generated-sources/r $T/test-config/com/android/tools $T/test-libs
res=() pkgs=()
for lib in $T/libs/*; do
  name=$(basename "$lib")
  case "$name" in
    *.aar)
      dir=$T/aars/${name%.aar}
      unzip -qo "$lib" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi ;;
    *.jar) unzip -qo "$lib" -d $T/classes -x 'META-INF/*' ;;
  esac
done
for m in $T/test-aars/*.aar; do unzip -qo -p "$m" classes.jar > $T/test-libs/monitor.jar; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --custom-package samsung.com.mobilenice.batterysaver \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=samsung.com.mobilenice.batterysaver
PROPS
