#!/usr/bin/env bash
# Resources of the build (run by Maven at generate-sources, from the project's root):
# brings the classes of each AAR into target/classes, then has Debian's aapt make the R classes
# of the app and of the libraries' packages, and the resource apk that Robolectric loads.
# Builds run side by side in one checkout (phones started together): a run whose resources did not
# change writes nothing, and what a run writes takes its place whole (a rename), never half-written.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $T/generated-sources/r $T/none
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
  done=$T/test-aars/.$(basename "$aar").done
  [ -e "$aar" ] && [ ! -e "$T/aars/$(basename "$aar")" ] && [ ! -f "$done" ] || continue
  jar=$(mktemp $T/test-aar.XXXXXX)
  unzip -qq -o -p "$aar" classes.jar > "$jar" && unzip -qq -o "$jar" -x 'META-INF/*' -d $T/test-classes 2>/dev/null || true
  rm -f "$jar" && touch "$done"
done
# R packages the app's code imports beside its own
pkgs+=(huya.com.libcommon)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
# the resources' stamp: their files (names, sizes, times), this script and the R packages
stamp=$({ find src/main/AndroidManifest.xml src/main/res src/main/assets $T/aar build/resources.sh \
  -type f -printf '%p %s %T@\n' 2>/dev/null | sort; echo "$extra"; } | md5sum | cut -d' ' -f1)
if [ ! -f $T/resources.ap_ ] || [ "$(cat $T/resources.stamp 2>/dev/null)" != "$stamp" ]; then
  new=$(mktemp -d $T/r-new.XXXXXX)
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I $FRAMEWORK \
    --extra-packages "$extra" -J "$new" -F "$new/resources.ap_"
  # R files are replaced only when they change, so that an unchanged build compiles nothing again
  (cd "$new" && find . -name R.java) | while read -r f; do
    out=$T/generated-sources/r/$f
    cmp -s "$new/$f" "$out" || { mkdir -p "$(dirname "$out")"; mv "$new/$f" "$out"; }
  done
  mv "$new/resources.ap_" $T/resources.ap_
  echo "$stamp" > "$new/stamp" && mv "$new/stamp" $T/resources.stamp
  rm -rf "$new"
fi
mkdir -p $T/classes/com/android/tools
config=$T/classes/com/android/tools/test_config.properties
root=$(pwd)
text="android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.dallevex.niko"
if [ "$(cat $config 2>/dev/null)" != "$text" ]; then
  echo "$text" > $config.$$ && mv $config.$$ $config
fi
