#!/usr/bin/env bash
# Puts the AARs that Maven copied into target/aar on the class paths (their jars unpacked into
# target/classes) and links their res with the app's by aapt: R.java files and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; rm -rf "$t/aar-res" "$t/generated-sources/r"; mkdir -p "$t/classes" "$t/aar-res" "$t/generated-sources/r"
args=(); pkgs=()
for a in "$t"/aar/*.aar; do
  d="$t/aar-res/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x 'META-INF/MANIFEST.MF'; done
  [ -d "$d/res" ] || continue
  # aapt v1 reads neither <id name=, a format on android: attrs, nor "@id/ for ids declared later
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  args+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --non-constant-id -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
