#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aar-files, puts their classes on the class path ($1/classes, or
# $1/test-classes for test-only AARs), makes R.java for the app and each library and the resource package
# $1/app.ap_ with Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
out=$1
aars=$out/aars
mkdir -p "$aars" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
for f in "$out"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir=$aars/$name
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$f" -d "$dir"
  case "$name" in *.monitor-*) dest=$out/test-classes;; *) dest=$out/classes;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ]; then
    # aapt 1 reads neither <id name=""/> in values, format on android: attrs in declare-styleable, nor forward @id/ refs.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr[^>]*name="android:[^"]*"[^>]*) format="[^"]*"#\1#g' \
      -e 's#(<attr[^>]*) format="[^"]*"([^>]*name="android:[^"]*")#\1\2#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  touch "$dir/.done"
done
res_args=()
pkgs=com.rentavik.onetimepurchase
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # androidx.recyclerview's R is the first commit's own src/main/java/androidx/recyclerview/R.java
  [ -n "$pkg" ] && [ "$pkg" != androidx.recyclerview ] && [ "$pkg" != androidx.test ] && pkgs=$pkgs:$pkg
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" -F "$out/app.ap_" \
  --extra-packages "$pkgs"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.welvotec.riatech.welvotec
EOF
