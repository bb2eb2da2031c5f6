#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# has copied every AAR dependency into target/aar-files/<groupId>.<artifactId>.aar.
#  1. puts each AAR's classes.jar (and libs/*.jar) on the class path by
#     extracting it into target/classes (Maven itself puts no AAR on a class path)
#  2. runs Debian's aapt over src/main/res + every AAR's res/ -> R.java for the app
#     package and each AAR package (--extra-packages) + target/resources.ap_
#  3. writes target/test-classes/com/android/tools/test_config.properties so
#     Robolectric loads that binary resource apk.
set -euo pipefail
BASE=${1:?project basedir}
TARGET=${3:-$BASE/target}
AARS="$TARGET/aars"
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_RES=$BASE/src/main/res
MAP2D=${2:-}
GEN="$TARGET/generated-sources/aapt"
AP="$TARGET/resources.ap_"
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$GEN" "$TARGET/classes"
# 0. unzip each AAR copied by maven-dependency-plugin:copy-dependencies
for f in "$TARGET"/aar-files/*.aar; do
  d="$AARS/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; fi
done
S_ARGS=(-S "$APP_RES")
PKGS=()
for d in "$AARS"/*/; do
  d=${d%/}
  # 1. classes
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    # exit code 11 = "excluded filename not matched" (a jar without META-INF/): not an error
    unzip -qqo "$j" -d "$TARGET/classes" -x 'META-INF/*' || [ $? -eq 11 ]
  done
  # 2. resources and packages
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$pkg" ] && [[ " ${PKGS[*]:-} " != *" $pkg "* ]]; then PKGS+=("$pkg"); fi
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
# the map2d jar's assets (ap2d.data, the tiles' styles) go into the apk
A_ARGS=()
if [ -f "$MAP2D" ]; then rm -rf "$TARGET/assets"; mkdir -p "$TARGET/assets"; (cd "$TARGET" && unzip -qo "$MAP2D" 'assets/*'); A_ARGS=(-A "$TARGET/assets"); fi
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${S_ARGS[@]}" "${A_ARGS[@]}" -I "$FW" \
  -J "$GEN" --extra-packages "$EXTRA" \
  -F "$AP"
set +x
# 3. Robolectric's build-system config (keys read by org.robolectric.internal.DefaultManifestFactory)
CFG="$TARGET/test-classes/com/android/tools"
mkdir -p "$CFG"
PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
cat > "$CFG/test_config.properties" <<CFGEOF
android_merged_manifest=$MANIFEST
android_resource_apk=$AP
android_custom_package=$PKG
CFGEOF
echo "aapt.sh: R for $PKG + ${#PKGS[@]} extra packages, $((${#S_ARGS[@]}/2)) res dirs, apk $AP"
