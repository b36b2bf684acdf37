#!/bin/bash
# Android part of the Maven build: unpacks the AARs that Maven resolved (their classes go to target/classes,
# their res/ to aapt), makes the sqlite assets from src/main/sql, and runs Debian's aapt over the manifest and
# resources to make the R classes and the resource apk that Robolectric loads.
set -euo pipefail
T="$1"
B="$(cd "$(dirname "$0")/.." && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r" "$T/assets" "$T/robolectric-config/com/android/tools"

res_args=()
pkgs=()
for a in "$T"/aars/*.aar; do
  [ -e "$a" ] || continue
  d="$T/aar/$(basename "$a" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qq -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && { unzip -qq -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; }
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && { unzip -qq -o "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; }; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Debian's aapt reads <item type="id"> but not the newer <id> form
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name=\("[^"]*"\)\s*/>|<item type="id" name=\1/>|g' {} +
    # nor the framework attributes newer than its framework-res (API 29)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<attr name="android:lStar"\s*/>||g' {} +
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

rm -rf "$T/assets" && mkdir -p "$T/assets"
[ -d "$B/src/main/assets" ] && cp -r "$B/src/main/assets/." "$T/assets/"
for s in "$B"/src/main/sql/*.sql; do
  [ -e "$s" ] || continue
  db="$T/assets/$(basename "$s" .sql).sqlite"
  rm -f "$db"
  python3 -c "import sqlite3,sys;c=sqlite3.connect(sys.argv[1]);c.executescript(open(sys.argv[2]).read());c.commit()" "$db" "$s"
done

app_res=()
[ -d "$B/src/main/res" ] && app_res=(-S "$B/src/main/res")
# common/ION/IONHelper imports com.branerix.android.eam.R
pkgs+=(com.branerix.android.eam)
extra=$(IFS=:; echo "${pkgs[*]:-}")
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" "${app_res[@]}" "${res_args[@]}" \
  -A "$T/assets" -I "$FW" \
  ${extra:+--extra-packages "$extra"} \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.branerix.android.eam.tablet
PROPS
