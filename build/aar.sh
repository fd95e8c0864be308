#!/usr/bin/env bash
# Called by the Maven build (pom.xml, generate-sources): Maven puts no AAR on a class path, so this
# unpacks each AAR that maven-dependency-plugin copied, puts its classes into the class folder, and
# has Debian's aapt make R for com.melleria and every library package, plus the resources apk that
# Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
# Usage: aar.sh <aar dir> <classes dir> <R source dir> <resources apk>
set -euo pipefail
aars=$1 classes=$2 gen=$3 apk=$4
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$classes" "$gen"
res_args=(-S "$base/src/main/res") packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$apk" \
  "${res_args[@]}" --extra-packages "$extra"
