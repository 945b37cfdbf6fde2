#!/usr/bin/env bash
# Runs in Maven's generate-sources phase:
# 1. copies src/main/java, less the files listed in build/excluded-sources.txt, to target/src-main;
# 2. unpacks the AAR dependencies onto the class path (target/classes);
# 3. zips the app's shipped resources (src/main/app-resources: the home page, the menu, ...) into the assets as
#    default_resources.zip, which the app extracts while nothing newer is downloaded;
# 4. links src/main/res with every AAR's resources by Debian's aapt into the R classes and target/resources.ap_
#    (with src/main/assets and the generated assets), and tells Robolectric where they are
#    (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/src-main $t/generated-sources/r
mkdir -p $t/classes $t/generated-sources/r $t/aar-x $t/src-main
cp -r src/main/java/. $t/src-main/
{ grep -v '^\s*\(#\|$\)' build/excluded-sources.txt || true; } | (cd $t/src-main && xargs -r rm -f --)

res_args=(); pkgs=()
for a in $t/aar/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar-x/$n
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "../../../$a")
    if [ -f "$d/classes.jar" ]; then (cd $t/classes && unzip -qo "../aar-x/$n/classes.jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' || [ $? = 11 ]); fi
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then (cd $t/classes && unzip -qo "../../$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' || [ $? = 11 ]); fi; done
    # aapt 1 rejects <id name=".."/> in values files
    find "$d/res" -name "*.xml" -path "*values*" -exec sed -i -E "s#<id name=\"([^\"]+)\"\s*/>#<item type=\"id\" name=\"\1\"/>#g" {} + 2>/dev/null || true
    # aapt 1 wants an id declared (@+id) before a layout names it
    find "$d/res" -name "*.xml" -path "*layout*" -exec sed -i -E 's#"@id/#"@+id/#g' {} + 2>/dev/null || true
    # resources for API 31+ can't be linked by aapt 1 (Android 10)
    rm -rf "$d"/res/*-v31 "$d"/res/*-v33 "$d"/res/*-v34
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $t/generated-assets; mkdir -p $t/generated-assets
if [ -d src/main/assets ]; then cp -r src/main/assets/. $t/generated-assets/; fi
(cd src/main/app-resources && jar cfM "../../../$t/generated-assets/default_resources.zip" .)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A $t/generated-assets --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
mkdir -p $t/classes/com/android/tools
cat > $t/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.raltalor.purple.android
P
