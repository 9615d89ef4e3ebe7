#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs Maven resolved (their classes into
# target/classes, test-only ones into target/test-classes), compiles the resources with Debian's aapt v1,
# writes R classes for the app and for each library package, and Robolectric's test_config.properties.
set -euo pipefail
T=$PWD/target; A=$T/aars; G=$T/generated-sources/aapt; APP=com.brivaLia.dinoo
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$A" "$G"
main=$(tr ':' '\n' < "$T/aars.txt"); res=(); pkgs=()
for aar in $(tr ':' '\n' < "$T/aars-test.txt"); do
  d=$A/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    if [ -d "$d/res" ]; then
      # aapt v1 rejects some newer AAR resource syntax: patch the unpacked copy
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
        's/<attr([^>]*?)\s+format="[^"]*"([^>]*name="android:)/<attr$1$2/g; s/(<attr[^>]*name="android:[^>]*?)\s+format="[^"]*"/$1/g; s/<id name="([^"]*)" *\/>/<item type="id" name="$1"\/>/g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
  fi
  out=$T/classes; grep -qxF "$aar" <<< "$main" || out=$T/test-classes
  if [ ! -f "$d/.unpacked" ]; then
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
    touch "$d/.unpacked"
  fi
  [ "$out" = "$T/classes" ] || continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
rm -rf "$G"; mkdir -p "$G"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FW" -J "$G" --custom-package "$APP" -F "$T/resources.ap_"
r=$G/${APP//.//}/R.java
sed -i 's/public static final class/public static class/' "$r"
classes=$(grep -oE 'public static class [a-z_]+' "$r" | awk '{print $4}')
# library code reads its own R: small R classes whose nested classes extend the app's (src/main/java
# ships androidx.cardview.R itself)
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = androidx.cardview ] && continue
  mkdir -p "$G/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for c in $classes; do echo "  public static final class $c extends $APP.R.$c {}"; done; echo "}"; } > "$G/${p//.//}/R.java"
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP
P
