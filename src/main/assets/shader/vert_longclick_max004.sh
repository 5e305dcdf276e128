uniform mat4 uMVPMatrix;
attribute vec3 aPosition;
attribute vec2 aTexCoor;
varying vec2 vTextureCoord;
uniform float uRate;
uniform vec3 uCenter;
uniform float uSectionCount;
uniform float uSection[8];
uniform vec3 uTranslationArray[8];
uniform vec3 uRotationArray[8];
uniform vec3 uScallingArray[8];
uniform float uFlagArray[8];
void main() {
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
    vTextureCoord = aTexCoor;
}
