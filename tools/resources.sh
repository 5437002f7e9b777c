#!/usr/bin/env bash
# Unpacks the served AARs (classes onto the class path, res/ to aapt), runs aapt for R and the
# resource APK, and writes Robolectric's test_config.properties. Run by the build in generate-sources.
set -euo pipefail
T=${1:-target}
mkdir -p $T/aar-unpacked $T/classes $T/test-classes $T/generated-sources/r $T/generated-test-resources/com/android/tools
res_args=()
pkgs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    dest=$T/classes
    case "$name" in androidx.test.*) dest=$T/test-classes;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]; fi
    done
    touch "$dir/.done"
  fi
  # androidx parts serve ImmersionBar's classes only; their resources would clash with the support library's
  case "$name" in androidx.*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}"):com.dm.xunlei.udisk.wificonnect:com.galmevia.api:com.minolix.aodplayer
manifest=$(pwd)/src/main/AndroidManifest.xml
rm -rf $T/r-new && mkdir -p $T/r-new
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M "$manifest" -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/r-new \
  --extra-packages "$extra" -F $T/app.ap_
rm -rf $T/generated-sources/r && mv $T/r-new $T/generated-sources/r
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$(cd $T && pwd)/app.ap_
android_custom_package=com.zenribex.nasi
PROPS
