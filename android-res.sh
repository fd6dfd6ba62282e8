#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin:copy put the AARs in
# TARGET/aar (app libraries) and TARGET/aar-test (test-only libraries).
#  - unzips each AAR; its classes.jar goes into TARGET/classes (or TARGET/test-classes)
#  - aapt links src/main/res + every library res dir against framework-res.apk (API 29),
#    writing R.java for the app package and for each library package that has resources
#    into TARGET/generated-sources/r and the resource table to TARGET/resources.ap_
#  - writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
cd "$(dirname "$0")"
T=$(realpath -m "${1:-target}")
APP_PACKAGE=org.prirenia.century_care
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
X=$T/aar-unpacked
rm -rf "$X" "$T/classes" "$T/generated-sources/r"
mkdir -p "$X" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res) pkgs=()
for aar in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  d=$X/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  case "$aar" in */aar-test/*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$dest"; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# removed so that an AAR dropped from the pom does not linger (the copy step re-copies every build)
rm -rf "$T/aar" "$T/aar-test"
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "aapt: R for $APP_PACKAGE + ${pkgs[*]}"
