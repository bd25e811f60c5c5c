#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the library AARs that maven-dependency-plugin copied to
# target/aar, puts their classes on the class paths, and links the app's res/ with theirs through
# Debian's aapt into target/resources.ap_ plus the R classes. Robolectric reads them through
# com/android/tools/test_config.properties.
set -euo pipefail
framework=$1
t=$PWD/target
x=$t/aar-x gen=$t/generated-sources/r stamp=$t/aapt.stamp
[ -f "$stamp" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml pom.xml build-res.sh -newer "$stamp" 2>/dev/null)" ] && exit 0

rm -rf "$x" "$gen"
mkdir -p "$x" "$gen" "$t/classes" "$t/test-classes/com/android/tools"
res=() pkgs=()
unpack() { # aar, folder for its classes
  local d=$x/$(basename "$1" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$1")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$j"); done
  rm -rf "$2/META-INF"
  if [ -d "$d/res" ]; then
    # aapt1 does not take these aapt2 forms
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
}
for a in "$t"/aar/main/*.aar; do unpack "$a" "$t/classes"; done
for a in "$t"/aar/test/*.aar; do [ -f "$t/aar/main/$(basename "$a")" ] || unpack "$a" "$t/test-classes"; done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I "$framework" -J "$gen" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.example.shrinkconvert
EOF
touch "$stamp"
