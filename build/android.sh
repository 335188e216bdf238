#!/bin/bash
# Unpacks each AAR (classes.jar into the build's classes, res for aapt), then makes R.java for the app and library packages and the resource apk Robolectric loads (Debian's aapt 1).
set -e
T="$1"; B="$(cd "$(dirname "$0")/.." && pwd)"
GEN="$T/generated-sources/r"; CFG="$T/test-config"
mkdir -p "$GEN" "$CFG/com/android/tools" "$T/classes"
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    [ -d "$d/res/values" ] && sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' "$d"/res/values/*.xml  # aapt 1 reads no <id> tag
  fi
done
if [ ! -f "$T/classes/.aar-classes" ]; then
  for j in "$T"/aar/*/classes.jar; do unzip -qo "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' || [ $? = 11 ]; done
  touch "$T/classes/.aar-classes"
fi
ARGS=(); PKGS=com.zenlano.android.pc2_ui:com.zenlano.android.ui.controls:com.zenlano.android.ui.android
for d in "$T"/aar/*/; do
  [ -d "$d/res" ] && ARGS+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
[ -d "$B/src/main/assets" ] && ARGS+=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay --non-constant-id -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$PKGS" -J "$GEN" -F "$T/resources.ap_"
cat > "$CFG/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=com.zenlano.pc.ui
P
