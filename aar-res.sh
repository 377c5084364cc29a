#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project's base directory, after
# maven-dependency-plugin copied every AAR dependency to target/aar/*.aar. It
#  1. unzips each AAR to target/aar/<name>/ and its classes.jar (+ libs/*.jar) into target/classes,
#     where kotlinc, javac and surefire all see them;
#  2. runs aapt over src/main/res plus every AAR's res/, writing R.java for the app package, for the
#     galnevex SDK package and for every AAR package that has resources into
#     target/generated-sources/r, and the resource apk target/resources.ap_ that Robolectric loads
#     (test_config.properties: android_resource_apk), src/main/assets included. com.ralrero.lib.R
#     is checked in with fixed ids, which src/main/res/values/public.xml makes aapt keep.
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] ||
  { echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }
T=target
mkdir -p $T/classes $T/generated-sources/r
res=(-S src/main/res)   # the first -S wins: the app's resources override the libraries'
pkgs=(galnevex.net.spectratechlib_api)
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
  done
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then   # the library has resources, so its classes use <its package>.R
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I $FRAMEWORK \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
