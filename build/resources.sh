#!/usr/bin/env bash
# Resources of the build (run by Maven at generate-sources, from the project's root):
# brings the classes of each AAR into target/classes, then has Debian's aapt make the R classes
# of the app and of the libraries' packages, and the resource apk that Robolectric loads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $T/generated-sources/r $T/none $T/r-new
res=(-S src/main/res)
pkgs=()
for aar in $T/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -x 'META-INF/*' -d $T/classes 2>/dev/null || true
    # aapt2's shorthand that Debian's aapt (aapt1) doesn't take: <id name=…/> and formats on android: attrs
    find "$dir" -path '*/res/values*' -name '*.xml' -exec perl -0pi -e \
      's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} + 2>/dev/null || true
    touch "$dir/.done"
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
# AARs that only the tests use (Robolectric's): their classes go to target/test-classes
mkdir -p $T/test-classes
for aar in $T/test-aars/*.aar; do
  [ -e "$aar" ] && [ ! -e "$T/aars/$(basename "$aar")" ] || continue
  unzip -qq -o -p "$aar" classes.jar > $T/test-aar.jar && unzip -qq -o $T/test-aar.jar -x 'META-INF/*' -d $T/test-classes 2>/dev/null || true
done
rm -f $T/test-aar.jar
# R packages the app's code imports beside its own
pkgs+=(huya.com.libcommon)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I $FRAMEWORK \
  --extra-packages "$extra" -J $T/r-new -F $T/resources.ap_
# R files are replaced only when they change, so that an unchanged build compiles nothing again
(cd $T/r-new && find . -name R.java) | while read -r f; do
  cmp -s "$T/r-new/$f" "$T/generated-sources/r/$f" || { mkdir -p "$(dirname "$T/generated-sources/r/$f")"; cp "$T/r-new/$f" "$T/generated-sources/r/$f"; }
done
rm -rf $T/r-new
mkdir -p $T/classes/com/android/tools
root=$(pwd)
cat > $T/test_config.properties <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.dallevex.niko
EOF
cmp -s $T/test_config.properties $T/classes/com/android/tools/test_config.properties \
  || cp $T/test_config.properties $T/classes/com/android/tools/test_config.properties
