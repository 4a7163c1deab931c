#!/usr/bin/env bash
# Explodes the .aar files copied by maven-dependency-plugin, puts their classes on the
# compile/test classpath (target/classes; test-scope aars -> target/test-classes), runs aapt (v1) to generate R.java for the app
# and every library package that has resources, packages the resources .apk, and writes
# com/android/tools/test_config.properties for Robolectric.
# usage: build-res.sh <project.basedir> <project.build.directory> <app package> [more R packages, colon-separated]
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?build dir}; APP_PKG=${3:?app package}; MORE_PKGS=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "build-res.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "build-res.sh: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }

AARS=$OUT/aars                      # compile/runtime-scope aars (dependency:copy-dependencies)
TEST_AARS=$OUT/test-aars            # test-scope aars (androidx.test monitor etc. from Robolectric)
TEST_CLASSES=$OUT/test-classes
EXPLODED=$OUT/aar
CLASSES=$OUT/classes
GEN=$OUT/generated-sources/r
TESTRES=$OUT/generated-test-resources
APK=$OUT/app-resources.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml

rm -rf "$EXPLODED" "$GEN" "$TESTRES" "$APK"
mkdir -p "$EXPLODED" "$CLASSES" "$TEST_CLASSES" "$GEN" "$TESTRES/com/android/tools"

res_args=(-S "$BASE/src/main/res")   # first -S wins: app resources override library ones
pkgs=()
shopt -s nullglob
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar)
  d=$EXPLODED/$name
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$CLASSES"
  for j in "$d"/libs/*.jar; do unzip -q -o "$j" -d "$CLASSES"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # library code references <lib package>.R only if the library declares resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# test-scope aars: only their classes, onto the test classpath
for aar in "$TEST_AARS"/*.aar; do
  d=$EXPLODED/test/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$TEST_CLASSES"
  for j in "$d"/libs/*.jar; do unzip -q -o "$j" -d "$TEST_CLASSES"; done
done

[ -n "$MORE_PKGS" ] && IFS=: read -ra more <<< "$MORE_PKGS" && pkgs+=("${more[@]}")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: - || true)
extra_args=()
[ -n "$extra" ] && extra_args=(--extra-packages "$extra")

asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  "${extra_args[@]}" \
  -F "$APK"
set +x

cat > "$TESTRES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
PROPS
